package com.galbeto.party.model.agora;

/**
 * The sender of a Message.
 */
public class User {
}
