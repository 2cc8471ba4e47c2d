package com.daltedex.smartdialer.touchlife;

/**
 * A touch-life game page, as its home-screen shortcut opens it: the same page in its own task,
 * without the floating menu.
 */
public class TouchLifeGameActivity extends TouchLifePageActivity {
}
