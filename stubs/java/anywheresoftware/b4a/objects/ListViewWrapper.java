// Stand-in for the B4A runtime's ListViewWrapper: a list of one- and two-line rows, each with a value handed back on ItemClick.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ListViewWrapper extends ViewWrapper<ListView> {
    /** The look of one kind of row: its height, its labels, its image and its background. */
    public static class ListLayout {
        public LabelWrapper Label = new LabelWrapper();
        public LabelWrapper SecondLabel = new LabelWrapper();
        public ViewWrapper<ImageView> ImageView = new ViewWrapper<>();
        public Drawable Background;
        private int itemHeight;

        /** The labels start at textLeft, to the right of the image when the row has one. */
        ListLayout(Context context, int textLeft) {
            Label.setObject(new TextView(context));
            SecondLabel.setObject(new TextView(context));
            ImageView.setObject(new ImageView(context));
            Label.setLeft(textLeft);
            SecondLabel.setLeft(textLeft);
        }

        public void setItemHeight(int height) {
            itemHeight = height;
        }

        public int getItemHeight() {
            return itemHeight;
        }
    }

    private static class Item {
        ListLayout layout;
        String text1, text2;
        Bitmap bitmap;
        Object value;
    }

    private final ArrayList<Item> items = new ArrayList<>();
    private ListLayout singleLine, twoLines, twoLinesAndBitmap;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position).value;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item = items.get(position);
            Context ctx = parent.getContext();
            AbsoluteLayout row = new AbsoluteLayout(ctx);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.layout.itemHeight));
            if (item.layout.Background != null)
                row.setBackground(item.layout.Background.getConstantState().newDrawable());
            if (item.layout == twoLinesAndBitmap) {
                ImageView iv = new ImageView(ctx);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setImageBitmap(item.bitmap);
                iv.setLayoutParams(copy(item.layout.ImageView.getObject()));
                row.addView(iv);
            }
            row.addView(label(ctx, item.layout.Label.getObject(), item.text1));
            if (item.layout != singleLine)
                row.addView(label(ctx, item.layout.SecondLabel.getObject(), item.text2));
            return row;
        }
    };

    private static ViewGroup.LayoutParams copy(View template) {
        ViewGroup.LayoutParams lp = template.getLayoutParams();
        if (lp instanceof AbsoluteLayout.LayoutParams) {
            AbsoluteLayout.LayoutParams a = (AbsoluteLayout.LayoutParams) lp;
            return new AbsoluteLayout.LayoutParams(a.width, a.height, a.x, a.y);
        }
        return new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
    }

    private static TextView label(Context ctx, TextView template, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, template.getTextSize());
        tv.setTextColor(template.getTextColors());
        tv.setGravity(template.getGravity());
        tv.setTypeface(template.getTypeface());
        tv.setLayoutParams(copy(template));
        return tv;
    }

    @Override
    public void setObject(ListView lv) {
        super.setObject(lv);
        Context ctx = lv.getContext();
        float d = ctx.getResources().getDisplayMetrics().density;
        singleLine = new ListLayout(ctx, (int) (5 * d));
        singleLine.setItemHeight((int) (50 * d));
        twoLines = new ListLayout(ctx, (int) (5 * d));
        twoLines.setItemHeight((int) (60 * d));
        twoLinesAndBitmap = new ListLayout(ctx, (int) (60 * d));
        twoLinesAndBitmap.setItemHeight((int) (60 * d));
        lv.setAdapter(adapter);
    }

    public ListLayout getSingleLineLayout() {
        return singleLine;
    }

    public ListLayout getTwoLinesLayout() {
        return twoLines;
    }

    public ListLayout getTwoLinesAndBitmap() {
        return twoLinesAndBitmap;
    }

    /**
     * Rows are added here only as two lines, with or without a bitmap, and always with a value,
     * while B4A's ListView also has AddSingleLine, AddSingleLine2, AddTwoLines and
     * AddTwoLinesAndBitmap.
     */
    private void add(ListLayout layout, String text1, String text2, Bitmap bitmap, Object value) {
        Item item = new Item();
        item.layout = layout;
        item.text1 = text1;
        item.text2 = text2;
        item.bitmap = bitmap;
        item.value = value;
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    public void AddTwoLines2(String text1, String text2, Object value) {
        add(twoLines, text1, text2, null, value);
    }

    public void AddTwoLinesAndBitmap2(String text1, String text2, Bitmap bitmap, Object value) {
        add(twoLinesAndBitmap, text1, text2, bitmap, value);
    }

    public void Clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public int getSize() {
        return items.size();
    }

    public void RemoveAt(int index) {
        items.remove(index);
        adapter.notifyDataSetChanged();
    }

    public void setFastScrollEnabled(boolean enabled) {
        getObject().setFastScrollEnabled(enabled);
    }
}
