// Stand-in for MultiImageSelector's me.nereo.multi_image_selector.bean.Image (not served):
// one picture file shown in the selector grid.
package me.nereo.multi_image_selector.bean;

/**
 * There is no equals, so lists match Images by identity. The library's Image compares paths.
 */
public class Image {

    public String path;

    public Image(String path) {
        this.path = path;
    }
}
