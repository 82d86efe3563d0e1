// Stand-in for the Star driver response base: the answer to a Star command.
package com.norvimex.devices.fiscalprinter.star.pa.commands;

import com.norvimex.devices.fiscalprinter.Response;

public class StarResponse extends Response {
}
