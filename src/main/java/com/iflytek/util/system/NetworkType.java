/*
 * Enumerates the network connection types the utilities distinguish.
 */
package com.iflytek.util.system;

public enum NetworkType {
	Wifi, Cmwap, Ctwap, Uniwap, Cmnet, Uninet, Ctnet
}
