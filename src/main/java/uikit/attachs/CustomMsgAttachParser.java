package uikit.attachs;

/**
 * The parser the app registers with the IM service for its custom attachments.
 */
public class CustomMsgAttachParser extends CustomAttachParser {
}
