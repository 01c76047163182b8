/*
 * Turns string resource ids into text through the Context it was built with; AppComponent passes
 * the one it receives.
 */
package tv.syvonex.coaching;

import android.content.Context;

import tv.syvonex.coaching.core.StringResolver;

public class ResourceStringProvider implements StringResolver {

    private final Context context;

    public ResourceStringProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getString(int id) {
        return context.getString(id);
    }
}
