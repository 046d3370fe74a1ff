/*
 * Holds what is needed to describe one event handler: a display name, a method-name pattern,
 * optional method declaration, body and doc-comment patterns, and an optional Class it applies to.
 * The four constructors chain so the two-argument one always sets the name and pattern first, and
 * each longer form adds its own fields afterwards. Fields not passed to a constructor stay null
 * until their setter is called. TOKEN_NAME names the replace point for the handler name, though
 * nothing in this class does the replacement.
 */
package com.meltatra.jato.component;

/**
 * This is a descriptor of an event handler (clientside or serverside)
 * that could be attached to a serverside component (both container or child
 * component) or a clientside component (such as JavaScript).
 */
public class EventHandlerDescriptor {
  public EventHandlerDescriptor(String displayName,
    String methodNamePattern) {
    this.displayName = displayName;
    this.methodNamePattern = methodNamePattern;
  }

  public EventHandlerDescriptor(Class applicableType,
    String displayName, String methodNamePattern) {
    // The this() call must come first, so the applicable type is assigned only after the name and
    // pattern are set.
    this(displayName, methodNamePattern);
    this.applicableType = applicableType;
  }

  public EventHandlerDescriptor(String displayName,
    String methodNamePattern, String methodDeclarationPattern,
    String methodBodyPattern, String docCommentPattern) {
    this(displayName, methodNamePattern);
    this.methodDeclarationPattern = methodDeclarationPattern;
    this.methodBodyPattern = methodBodyPattern;
    this.docCommentPattern = docCommentPattern;
  }

  public EventHandlerDescriptor(Class applicableType,
    String displayName, String methodNamePattern,
    String methodDeclarationPattern, String methodBodyPattern,
    String docCommentPattern) {
    // Reuses the five-argument constructor and then adds the type, so this is the only constructor
    // that sets all six fields.
    this(displayName, methodNamePattern, methodDeclarationPattern,
      methodBodyPattern, docCommentPattern);
    this.applicableType = applicableType;
  }

  public Class getApplicableType() {
    return this.applicableType;
  }

  public void setApplicableType(Class applicableType) {
    this.applicableType = applicableType;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getMethodNamePattern() {
    return this.methodNamePattern;
  }

  public void setMethodNamePattern(String methodNamePattern) {
    this.methodNamePattern = methodNamePattern;
  }

  public String getMethodDeclarationPattern() {
    return this.methodDeclarationPattern;
  }

  public void setMethodDeclarationPattern(String methodDeclarationPattern) {
    this.methodDeclarationPattern = methodDeclarationPattern;
  }

  public String getMethodBodyPattern() {
    return this.methodBodyPattern;
  }

  public void setMethodBodyPattern(String methodBodyPattern) {
    this.methodBodyPattern = methodBodyPattern;
  }

  public String getDocCommentPattern() {
    return this.docCommentPattern;
  }

  public void setDocCommentPattern(String docCommentPattern) {
    this.docCommentPattern = docCommentPattern;
  }

  /**
   * Defines the replace point for the event handler name.
   */
  public static final String TOKEN_NAME = "__NAME__"; //NOI18N

  /**
   * Null unless supplied by one of the two Class-taking constructors or by setApplicableType.
   */
  private Class applicableType;
  private String displayName;
  private String methodNamePattern;
  private String methodDeclarationPattern;
  private String methodBodyPattern;
  private String docCommentPattern;
}
