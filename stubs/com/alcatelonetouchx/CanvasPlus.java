// Stand-in for the vendor CanvasPlus device API, which no registry serves: a plain Canvas.
package com.alcatelonetouchx;

import javax.microedition.lcdui.Canvas;

public abstract class CanvasPlus extends Canvas {
}
