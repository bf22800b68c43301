package com.lanvotec.util;

// A job with a state: 1 running, 2 succeeded, 3 failed. A Helper runs it and holds it until it ends.
public class Task {
    public String type;
    public Object callback;
    protected int state;
    private Helper helper;

    public void submitRequest(Helper helper) {
        this.helper = helper;
        helper.execute(this);
    }

    protected void onExecute() {
        state = 1;
    }

    public void setState(int state, Object data) {
        this.state = state;
        if (state == 2 || state == 3) {
            if (helper != null) {
                helper.finished(this);
            }
            if (state == 2) {
                onSuccess(data);
            } else {
                onFailure(data);
            }
        }
    }

    protected void onSuccess(Object data) {
    }

    protected void onFailure(Object data) {
    }
}
