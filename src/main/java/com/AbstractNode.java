/*
 * Empty abstract base type that declares no fields or methods.
 */
package com;

public abstract class AbstractNode {
}
