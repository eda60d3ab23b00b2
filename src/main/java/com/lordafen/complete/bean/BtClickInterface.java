/*
 * Callback contract with one no-argument method that an implementer runs when notified.
 */
package com.lordafen.complete.bean;

public interface BtClickInterface {
     
     public abstract void btClickCallback();
}
