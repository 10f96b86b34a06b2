package com.evvebex.tamilstickers.activity;

import d.b.b_2;

/**
 * Stateless listener shared through instance. The private constructor prevents any other copies.
 */
public final class SingletonListener implements b_2 {

    public static final SingletonListener instance = new SingletonListener();

    private SingletonListener() {
        // do nothing
    }
}
