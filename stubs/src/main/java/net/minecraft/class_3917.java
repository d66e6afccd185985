// Stand-in for Minecraft's ScreenHandlerType (class_3917): the kinds of chest screen, 9x1 to 9x6.
package net.minecraft;

public final class class_3917<T extends class_1703> {
    /** GENERIC_9X1 */
    public static final class_3917<class_1707> field_18664 = new class_3917<>("generic_9x1", 1);
    /** GENERIC_9X2 */
    public static final class_3917<class_1707> field_18665 = new class_3917<>("generic_9x2", 2);
    /** GENERIC_9X3 */
    public static final class_3917<class_1707> field_17326 = new class_3917<>("generic_9x3", 3);
    /** GENERIC_9X4 */
    public static final class_3917<class_1707> field_18666 = new class_3917<>("generic_9x4", 4);
    /** GENERIC_9X5 */
    public static final class_3917<class_1707> field_18667 = new class_3917<>("generic_9x5", 5);
    /** GENERIC_9X6 */
    public static final class_3917<class_1707> field_17327 = new class_3917<>("generic_9x6", 6);

    private final String name;
    private final int rows;

    private class_3917(String name, int rows) {
        this.name = name;
        this.rows = rows;
    }

    /** Host-only: rows of nine slots this kind of screen shows. */
    public int getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
