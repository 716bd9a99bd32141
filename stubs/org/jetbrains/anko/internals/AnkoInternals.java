/* Stand-in for Anko (not served by any registry): starts an activity with its extras. */
package org.jetbrains.anko.internals;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.Pair;

public final class AnkoInternals {
    public static void internalStartActivity(Context ctx, Class<?> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, activity);
        // Other types are cast to Serializable; Anko itself throws AnkoException for unsupported
        // types.
        for (Pair<String, ?> p : params) {
            Object v = p.getSecond();
            if (v instanceof Integer) intent.putExtra(p.getFirst(), (int) (Integer) v);
            else if (v instanceof String) intent.putExtra(p.getFirst(), (String) v);
            else if (v instanceof Parcelable) intent.putExtra(p.getFirst(), (Parcelable) v);
            else intent.putExtra(p.getFirst(), (Serializable) v);
        }
        ctx.startActivity(intent);
    }
}
