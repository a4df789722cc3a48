/*
 * Stages of the upload that UnoUploader's receivedData and confirmRST branch on.
 */
package com.solvalix.cupcx.util;

enum UploadState {
    UploadState_Null,
    UploadState_Knock,
    UploadState_DevInit,
    UploadState_Read,
    UploadState_DevSig,
    UploadState_Write,
    UploadState_Verify,
    UploadState_End
}
