/*
 * Declares EmptyJson, a class with no properties, constructor parameters or members.
 */
package com.quasatro.youbo.api

class EmptyJson
