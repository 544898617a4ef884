package com.sylavel.newsmart.data.models.auth;

/**
 * Body of the deprecated invite request's response. Nothing reads it, so it has no fields.
 */
public class AuthResponseModel {
}
