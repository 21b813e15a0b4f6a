// Stand-in for the ad SDK's PBException (the error its ad calls may report).
package com.jalvatia.exception;

public class PBException extends Exception {
}
