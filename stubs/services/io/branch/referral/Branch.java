// Stand-in for Branch, a deep-linking service that can't be reached here: it keeps its key and link domain.
package io.branch.referral;

import android.content.Context;

public class Branch {
    private static Branch instance;
    private static String linkDomain;

    public final String key;

    private Branch(String key) {
        this.key = key;
    }

    public static void enableCookieBasedMatching(String domain) {
        linkDomain = domain;
    }

    public static String getLinkDomain() {
        return linkDomain;
    }

    public static synchronized Branch getAutoInstance(Context context, String branchKey) {
        if (instance == null) {
            instance = new Branch(branchKey);
        }
        return instance;
    }
}
