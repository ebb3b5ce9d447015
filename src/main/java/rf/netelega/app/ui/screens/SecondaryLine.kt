package rf.netelega.app.ui.screens

/** A row of a secondary list, as SecondaryKeyAt and SecondaryContentTypeAt read it. */
interface SecondaryLine
