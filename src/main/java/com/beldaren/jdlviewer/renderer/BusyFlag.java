package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The canvas a document view is painted on by the renderer.
 * <p>
 * The worker threads mark it busy while they work on the document and idle
 * when they are done; it is not painted while busy and repaints once idle.
 * Its mouse and key events are passed on to the DLInterface by the adapters
 * it registers; the renderer's answer to a mouse event selects the cursor.</p>
 */
public class BusyFlag extends Canvas {

    // Key codes understood by the renderer; 0 is a key without a code, whose
    // character is sent when it is typed. The characters of ADD and SUBTRACT
    // are sent too.
    static final int KEY_LEFT = 1;
    static final int KEY_UP = 2;
    static final int KEY_RIGHT = 3;
    static final int KEY_DOWN = 4;
    static final int KEY_PAGE_UP = 5;
    static final int KEY_PAGE_DOWN = 6;
    static final int KEY_HOME = 7;
    static final int KEY_END = 8;
    static final int KEY_DELETE = 9;
    static final int KEY_ESCAPE = 10;
    static final int KEY_ENTER = 11;
    static final int KEY_BACK_SPACE = 12;
    static final int KEY_ADD = 13;
    static final int KEY_SUBTRACT = 14;
    static final int KEY_SHIFT = 15;
    static final int KEY_CONTROL = 16;

    // Mouse modifiers understood by the renderer (the MK_ values of Windows)
    static final int MK_LBUTTON = 1;
    static final int MK_RBUTTON = 2;
    static final int MK_SHIFT = 4;
    static final int MK_CONTROL = 8;
    static final int MK_MBUTTON = 16;

    private final ViewerEnvironment environment;
    private final int viewId;

    private boolean idle = true;
    private int keyState;
    private KeyEvent lastKeyEvent;
    private int cursorId;
    private Window window;
    private WindowFocusAdapter windowAdapter;

    /**
     * Creates the canvas of a view.
     * @param environment The viewer environment of the view.
     * @param viewId The index of the view in the DLInterface.
     */
    public BusyFlag(ViewerEnvironment environment, int viewId) {
        this.environment = environment;
        this.viewId = viewId;
        addMouseListener(new ButtonEventAdapter(this));
        addMouseMotionListener(new MotionEventAdapter(this));
        addKeyListener(new ViewerKeyListener(this));
    }

    /**
     * Registers for the activation of the window the canvas is shown in.
     */
    public void addNotify() {
        super.addNotify();
        Component c = getParent();
        while (c != null && !(c instanceof Window)) {
            c = c.getParent();
        }
        if (c != null) {
            window = (Window) c;
            windowAdapter = new WindowFocusAdapter(this);
            window.addWindowListener(windowAdapter);
        }
    }

    public void removeNotify() {
        if (window != null) {
            window.removeWindowListener(windowAdapter);
            window = null;
        }
        super.removeNotify();
    }

    /**
     * Marks the view idle or busy; an idle view is repainted.
     * @param idle false while a worker thread works on the document.
     */
    public void setIdle(boolean idle) {
        this.idle = idle;
        if (idle) {
            repaint();
        }
    }

    /**
     * @return true while a worker thread works on the document.
     */
    public boolean isBusy() {
        return !idle;
    }

    /**
     * Forgets the state of the closed document and clears the view.
     */
    public void reset() {
        keyState = 0;
        cursorId = 0;
        setCursor(null);
        repaint();
    }

    /**
     * Paints without clearing first: the renderer covers the whole view.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Lets the renderer paint the view, unless a worker thread is busy with it.
     */
    public void paint(Graphics g) {
        if (idle) {
            DLInterface.getInstance(environment).paint(viewId, this, g);
        }
    }

    static void setActive(BusyFlag view, boolean active) {
        // key releases are not seen while the window is inactive
        if (!active) {
            view.keyState = 0;
        }
    }

    static int getKeyState(BusyFlag view) {
        return view.keyState;
    }

    static int setKeyState(BusyFlag view, int state) {
        view.keyState = state;
        return state;
    }

    static ViewerEnvironment getEnvironment(BusyFlag view) {
        return view.environment;
    }

    static int getKeyId(BusyFlag view) {
        return view.viewId;
    }

    static int getViewId(BusyFlag view) {
        return view.viewId;
    }

    static void recordKeyEvent(BusyFlag view, KeyEvent e) {
        view.lastKeyEvent = e;
    }

    /**
     * Maps a Java key code to the renderer's, using the modifiers of the last
     * recorded key event.
     * @return the renderer's key code, 0 for a key it has no code for.
     */
    static int mapKeyCode(BusyFlag view, int keyCode) {
        boolean shift = view.lastKeyEvent != null && view.lastKeyEvent.isShiftDown();
        switch (keyCode) {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_KP_LEFT:
                return KEY_LEFT;
            case KeyEvent.VK_UP:
            case KeyEvent.VK_KP_UP:
                return KEY_UP;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_KP_RIGHT:
                return KEY_RIGHT;
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_KP_DOWN:
                return KEY_DOWN;
            case KeyEvent.VK_PAGE_UP:
                return KEY_PAGE_UP;
            case KeyEvent.VK_PAGE_DOWN:
                return KEY_PAGE_DOWN;
            case KeyEvent.VK_HOME:
                return KEY_HOME;
            case KeyEvent.VK_END:
                return KEY_END;
            case KeyEvent.VK_DELETE:
                return KEY_DELETE;
            case KeyEvent.VK_ESCAPE:
                return KEY_ESCAPE;
            case KeyEvent.VK_ENTER:
                return KEY_ENTER;
            case KeyEvent.VK_BACK_SPACE:
                return KEY_BACK_SPACE;
            case KeyEvent.VK_ADD:
            case KeyEvent.VK_PLUS:
                return KEY_ADD;
            case KeyEvent.VK_EQUALS:
                return shift ? KEY_ADD : 0;
            case KeyEvent.VK_SUBTRACT:
            case KeyEvent.VK_MINUS:
                return KEY_SUBTRACT;
            case KeyEvent.VK_SHIFT:
                return KEY_SHIFT;
            case KeyEvent.VK_CONTROL:
                return KEY_CONTROL;
            default:
                return 0;
        }
    }

    /**
     * A mouse button was used on the view: it takes the keyboard focus.
     */
    static void noteInput(BusyFlag view, MouseEvent e) {
        if (!view.hasFocus()) {
            view.requestFocus();
        }
    }

    /**
     * Shows the cursor the renderer chose in answer to a mouse event.
     */
    static void storeResult(BusyFlag view, int result) {
        if (result != view.cursorId) {
            view.cursorId = result;
            view.setCursor(CursorCache.getInstance().getCursor(result));
        }
    }

    /**
     * @return the renderer's modifiers of a mouse event.
     */
    static int getMouseModifiers(BusyFlag view, MouseEvent e) {
        int result = 0;
        if (e.getButton() == MouseEvent.BUTTON1) {
            result |= MK_LBUTTON;
        } else if (e.getButton() == MouseEvent.BUTTON2) {
            result |= MK_MBUTTON;
        } else if (e.getButton() == MouseEvent.BUTTON3) {
            result |= MK_RBUTTON;
        }
        if (e.isShiftDown()) {
            result |= MK_SHIFT;
        }
        if (e.isControlDown()) {
            result |= MK_CONTROL;
        }
        return result;
    }
}
