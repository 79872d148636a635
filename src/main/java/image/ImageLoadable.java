/*
 * Contract for image views that can restore their placeholder on demand.
 */
package image;

/**
 * An image view the lists keep so they can put its placeholder back when rows are recycled.
 */
public interface ImageLoadable {
    public void resetImage();
}
