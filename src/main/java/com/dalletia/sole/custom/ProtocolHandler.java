package com.dalletia.sole.custom;

/**
 * The values exchanged with the machine. The link to the machine is not in this part of the
 * program, so whoever plays the machine sets the connection with setConnected.
 */
public class ProtocolHandler {

    public static ProtocolHandler protocol = new ProtocolHandler();

    public int setGender;
    public int setAge;
    public int setWeight;
    public int salesVersion;
    // 0 kg, 1 lb.
    public int deviceUnit;

    private boolean isConnected;

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    /**
     * A weight in pounds in the machine's unit: rounded kilograms when deviceUnit is 0.
     */
    public int getConvertWeight(int pounds) {
        if(deviceUnit == 0) {
            return Math.round(pounds / 2.2046F);
        }
        return pounds;
    }
}
