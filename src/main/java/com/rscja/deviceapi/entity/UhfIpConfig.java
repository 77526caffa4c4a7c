/*
 * Holds a reader's IP settings for UhfNetworkConfig, which treats a null UhfIpConfig as leaving
 * the reader's settings unchanged. The constructor fixes the five address fields, which are final;
 * only the port can change afterwards, through setPort. No field is checked, so a malformed
 * address passes through as given.
 */
package com.rscja.deviceapi.entity;

/** A networked reader's IP settings: dotted-quad addresses (only ip is required) and its port. */
public class UhfIpConfig {
    private final String ip;
    private final String gateway;
    private final String subnetMask;
    private final String dns1;
    private final String dns2;
    private int port;

    public UhfIpConfig(String ip, String gateway, String subnetMask, String dns1, String dns2, int port) {
        this.ip = ip;
        this.gateway = gateway;
        this.subnetMask = subnetMask;
        this.dns1 = dns1;
        this.dns2 = dns2;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public String getGateway() {
        return gateway;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
