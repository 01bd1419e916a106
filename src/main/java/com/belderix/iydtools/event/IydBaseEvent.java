package com.belderix.iydtools.event;

/**
 * Base of the bus events. A request is built with a request constructor and posted; its handler
 * answers with a new event of the same class built with the reply constructor (SUCCESS or FAILED),
 * so a handler that checks isRequest()/isValid() never handles its own reply.
 */
public class IydBaseEvent {

    public static final int REQUEST = 0;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    protected int state;

    // 请求方的类
    public Class targetClass;

    public IydBaseEvent() {
        this.state = REQUEST;
    }

    public IydBaseEvent(int state) {
        this.state = state;
    }

    public boolean isRequest() {
        return state == REQUEST;
    }

    public boolean isValid() {
        return state == REQUEST;
    }

    public boolean isSuccess() {
        return state == SUCCESS;
    }

    public boolean isFailed() {
        return state == FAILED;
    }
}
