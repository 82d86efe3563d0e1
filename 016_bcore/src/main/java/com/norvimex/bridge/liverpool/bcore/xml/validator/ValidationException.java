package com.norvimex.bridge.liverpool.bcore.xml.validator;

public class ValidationException extends Exception {
}
