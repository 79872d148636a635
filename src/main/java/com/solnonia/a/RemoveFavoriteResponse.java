package com.solnonia.a;

/**
 * The reply to favorite/remove: the same shape as favorite/add (code, title, message and the
 * product's ec_prod_uid), read by AddFavoriteResponse.
 */
public class RemoveFavoriteResponse extends AddFavoriteResponse {
}
