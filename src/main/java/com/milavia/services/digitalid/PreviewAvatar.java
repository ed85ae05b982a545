package com.milavia.services.digitalid;

/**
 * The server's preview of an uploaded photo: the name to save it under and the image in base64.
 */
class PreviewAvatar {

    private final String photoName;
    private final String base64Photo;

    PreviewAvatar(String photoName, String base64Photo) {
        this.photoName = photoName;
        this.base64Photo = base64Photo;
    }

    String getPhotoName() {
        return photoName;
    }

    String getBase64Photo() {
        return base64Photo;
    }
}
