/*
 * Base for elements that take up no space; DocumentPrinter runs no fit check on them.
 */
package com.norvimex.bridge.actioncommand.printer.document;

abstract class CommandElement extends DocumentElement {	
}
