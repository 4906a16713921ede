/*
 * Holds no fields or methods; only its type carries meaning.
 */
package com.telbenex.main.setting.events

class EditProfileSucEvent
