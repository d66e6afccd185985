// Stand-in for authlib: a profile's textures/properties; the mod only creates empty ones.
package com.mojang.authlib.properties;

public class PropertyMap {
    public PropertyMap() {
    }
}
