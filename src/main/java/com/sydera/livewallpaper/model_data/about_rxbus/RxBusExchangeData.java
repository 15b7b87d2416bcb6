/*
 * Carries one bus message. Its three constructors fill different fields, and unfilled fields keep
 * their defaults.
 */
package com.sydera.livewallpaper.model_data.about_rxbus;

/**
 * An RxBus event: a type code from ExchangeDataTag, a text and a number (a position or the
 * posting screen's tag).
 */
public class RxBusExchangeData {

    private int type;
    private String msg;
    private int position;

    /**
     * position stays 0 when this constructor is used.
     */
    public RxBusExchangeData(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public RxBusExchangeData(int type, String msg, int position) {
        this(type, msg);
        this.position = position;
    }

    /**
     * msg stays null when this constructor is used.
     */
    public RxBusExchangeData(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public int getPosition() {
        return position;
    }
}
