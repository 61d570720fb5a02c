// Stand-in for the B4A Audio library's VideoView wrapper, which the code creates and never uses.
package anywheresoftware.b4a.audio;

public class VideoViewWrapper {
}
