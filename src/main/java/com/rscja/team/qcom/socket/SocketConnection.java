package com.rscja.team.qcom.socket;

import java.util.Observable;

/** A link to a networked reader; observers are told its ConnectionStatus. */
public abstract class SocketConnection extends Observable {

    public abstract boolean connect(String ip, int port);

    public abstract byte[] receive();

    public abstract boolean send(byte[] data);

    public abstract boolean disconnect();

    public abstract byte[] receiveAsync();

    public abstract byte[] receiveTimeout(int timeout);

    public abstract boolean sendAsync(byte[] data);
}
