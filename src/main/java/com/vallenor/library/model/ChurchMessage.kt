package com.vallenor.library.model

/**
 * A message a church shows to its users. The church info document carries none yet, so
 * [Church.churchMessage] stays null after each load.
 */
class ChurchMessage
