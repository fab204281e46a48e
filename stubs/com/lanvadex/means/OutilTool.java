// Stand-in for the aggregator SDK's (com.lanvadex) resource helper, outside code.
package com.lanvadex.means;

import android.content.Context;

public class OutilTool {

    /**
     * Resource id by name, e.g. getIdByName("loginBtn", "id", pkg, ctx); 0 when there is none.
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
