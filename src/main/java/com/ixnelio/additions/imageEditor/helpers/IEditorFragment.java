/*
 * Exposes an ImageEditorActivity to callers through getMainActivity.
 */
package com.ixnelio.additions.imageEditor.helpers;

import com.ixnelio.additions.imageEditor.ImageEditorActivity;

public interface IEditorFragment {
    ImageEditorActivity getMainActivity();
}
