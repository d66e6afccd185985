// Stand-in for DataFixerUpper: the ops for Gson's JSON trees.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
