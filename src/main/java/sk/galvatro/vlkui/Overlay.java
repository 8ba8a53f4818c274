/*
 * An empty marker interface; UiCanvas keeps a field of this type.
 */
package sk.galvatro.vlkui;

public interface Overlay {
}
