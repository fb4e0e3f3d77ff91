package com.quavatro.cyvozo.mechanism.event;

/**
 * Asks the main screen to show a tab: state 0 hall, 1 follow, 2 me. With state 0 and a
 * tabIndex other than -1, the hall's own tab is selected too.
 */
public class LoginStateEvent {
    public int state;
    public int tabIndex = -1;
    public String extra;

    public LoginStateEvent(int state) {
        this.state = state;
    }

    public LoginStateEvent(int state, int tabIndex, String extra) {
        this.state = state;
        this.tabIndex = tabIndex;
        this.extra = extra;
    }
}
