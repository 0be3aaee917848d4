/*
 * Stand-in for FragmentBackHandler (com.github.ikidou, not served): a fragment that handles back presses.
 */
package com.github.ikidou.fragmentBackHandler;

public interface FragmentBackHandler {
    /** @return true when the back press was consumed */
    boolean onBackPressed();
}
