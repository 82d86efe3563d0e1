// Stand-in for the Epson driver constant DuplicateMode: how a document copy is printed.
package synthesis.devices.fiscalprinter.epson.constants;

public enum DuplicateMode {
    NO_DUPLICATE, REPLICATE, NO_HEADER_TRAILER_IN_DUPLICATE
}
