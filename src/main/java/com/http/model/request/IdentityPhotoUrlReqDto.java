/*
 * Body recording an ID photo: photoPath of the image and idType, a string whose value the caller
 * chooses.
 */
package com.http.model.request;

/**
 * 登记身份证照片
 */
public class IdentityPhotoUrlReqDto extends BasePostParam {

    private String photoPath;
    private String idType;

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }
}
