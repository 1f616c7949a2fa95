// Stand-in for anywheresoftware.b4a.B4AActivity of the app runtime: the type of its activities.
package anywheresoftware.b4a;

public interface B4AActivity {
}
