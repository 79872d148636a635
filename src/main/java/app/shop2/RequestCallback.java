package app.shop2;

/**
 * The same callback as Callback, under the name the loaders and screens implement.
 */
public interface RequestCallback extends Callback {
}
