/*
 * A plain mutable holder for two path descriptions, a source and a target, each made of a type
 * code, a class and a path of names. It neither checks nor interprets them itself.
 */
package com.meltatra.jato.view;

/**
 * Names a source value rendered with a command field (as a hidden input or
 * query parameter) and the target it is meant for.
 * <p>
 * A model source (<code>{@link #MODEL}</code>, <code>{@link #DATASET_MODEL}</code>)
 * is the field <code>path[1]</code> of the model of the source class. A
 * display field source (<code>{@link #DISPLAY_FIELD}</code>) is reached from
 * the view bean through the containers <code>path[1]</code> to
 * <code>path[n-2]</code>, the field being <code>path[n-1]</code>. Element 0
 * of a path names the root and is not read.
 */
public class CommandSourceTargetPair {

    /**
     * These are the type codes for sourceType and targetType. Nothing here rejects other int
     * values, and a pair built with the no-argument constructor has both codes set to 0, which
     * matches none of them.
     */
    public static final int MODEL = 1;
    public static final int DATASET_MODEL = 2;
    public static final int DISPLAY_FIELD = 3;

    private int sourceType;
    private Class sourceClass;
    /**
     * For a display field source {"root", "A", "B", "f"}, the field f is found inside container B,
     * which is itself inside A.
     */
    private String[] sourcePath;
    private int targetType;
    private Class targetClass;
    /**
     * Paths are stored as the arrays passed in, so changing such an array afterwards changes the
     * pair.
     */
    private String[] targetPath;

    public CommandSourceTargetPair() {
    }

    public CommandSourceTargetPair(int sourceType, Class sourceClass,
        String[] sourcePath, int targetType, Class targetClass,
        String[] targetPath) {
        this.sourceType = sourceType;
        this.sourceClass = sourceClass;
        this.sourcePath = sourcePath;
        this.targetType = targetType;
        this.targetClass = targetClass;
        this.targetPath = targetPath;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public Class getSourceClass() {
        return sourceClass;
    }

    public void setSourceClass(Class sourceClass) {
        this.sourceClass = sourceClass;
    }

    public String[] getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String[] sourcePath) {
        this.sourcePath = sourcePath;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    public String[] getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String[] targetPath) {
        this.targetPath = targetPath;
    }
}
