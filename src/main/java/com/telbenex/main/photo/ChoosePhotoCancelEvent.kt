/*
 * Carries no fields; receivers act on its type alone.
 */
package com.telbenex.main.photo

class ChoosePhotoCancelEvent
