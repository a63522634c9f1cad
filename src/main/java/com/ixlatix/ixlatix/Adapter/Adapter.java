/*
 * Holds a context and an activity class so that one startIntent call starts that activity with a
 * fresh intent that carries no extras.
 */
package com.ixlatix.ixlatix.Adapter;

import android.content.Context;
import android.content.Intent;

/**
 * Starts another screen from a context: new Adapter(context, SomeActivity.class).startIntent().
 */
public class Adapter {

    Context context;
    Class<?> clase;

    public Adapter(Context context, Class<?> clase) {
        this.context = context;
        this.clase = clase;
    }

    public void startIntent() {
        Intent intent = new Intent(context, clase);
        context.startActivity(intent);
    }
}
