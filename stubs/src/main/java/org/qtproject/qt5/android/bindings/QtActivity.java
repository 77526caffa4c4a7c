/*
 * Stand-in for Qt 5's Android binding class of the same name (the Qt framework, not part of this
 * project and not on Maven Central). The real class loads the Qt libraries and runs the C++ app;
 * this one is a plain Activity so that MyActivity can be launched and its Java side runs.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity
{
}
