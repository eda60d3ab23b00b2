/*
 * Callback contract that hands two untyped objects to an implementer in a single call.
 */
package com.lordafen.complete.bean;

public interface DataInterface {
     
     public abstract void dataCallback(Object o1, Object o2);
     
}
