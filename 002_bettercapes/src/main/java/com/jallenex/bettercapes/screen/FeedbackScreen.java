package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.utils.ButtonCreator;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.SendFeedbackC2SPacket;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_7529;

public class FeedbackScreen extends class_437 {
    private class_7529 feedbackBox; // The TextArea that lets you input a message
    private class_4185 sendButton;
    private class_4286 checkboxWidget;
    public final class_437 parent;  // Allows you to go back to the previous Screen

    private boolean sending = false;
    private boolean includeLog = true;

    public FeedbackScreen(class_437 parent) {
        super(class_2561.method_30163(""));
        this.parent = parent;
    }

    @Override
    public void method_25426() {
        this.method_37063(ButtonCreator.createBackButton(10, 8, parent)); // Back button

        // The TextArea box
        class_7529 editBoxWidget = new class_7529(this.field_22793, 10, 70, field_22789 - 20, field_22790 - 140, class_2561.method_30163("Enter Feedback Here :)"), null);
        // The listener runs on every text edit, which also clears the sending flag.
        editBoxWidget.method_44402(Integer.MAX_VALUE);
        editBoxWidget.method_44401(s -> onChange());
        feedbackBox = method_37063(editBoxWidget);

        checkboxWidget = method_37063(ButtonCreator.createIncludeLogCheckboxButton(10, field_22790 - 60, true, (cb, b) -> includeLog = b));
        sendButton = method_37063(ButtonCreator.createSendFeedbackButton(field_22789 / 2 - 50, field_22790 - 40, 100, 20, button -> sendFeedback()));

        // This must run after sendButton is assigned, since onChange writes to it. With no text
        // yet, the button starts disabled.
        this.onChange();
    }

    // Resets the sending state of the currently open FeedbackScreen, if there is one
    public static void setSendingFalse() {
        // This only acts when a FeedbackScreen is the screen currently shown; otherwise nothing
        // happens.
        if (class_310.method_1551().field_1755 instanceof FeedbackScreen s) {
            s.onChange(); // This also resets sending to false
        }
    }

    // Sends the feedback to the websocket, gives a toast
    public void sendFeedback() {
        // Don't spam the server
        if(this.sending) {
            return;
        }
        // Further clicks are ignored until onChange clears this flag, for example after a text
        // edit or a setSendingFalse call.
        this.sending = true;
        // Lets the user know the message is being sent
        BetterCapes.showInfoToast("Sending feedback...", null);

		String logString = "";
        if(includeLog) {
			Path logPath = class_310.method_1551().field_1697.toPath().resolve("logs").resolve("latest.log");

            // If the file is missing, logString stays empty and the feedback is sent without a
            // log.
            if(logPath.toFile().exists()) {
                try {
                    byte[] logBytes = Files.readAllBytes(logPath);
                    // This decodes with the platform default charset.
                    logString = new String(logBytes);
                } catch (IOException e) {
                    // A failed read leaves here before the packet is sent, with sending still
                    // true.
                    throw new RuntimeException(e);
                }
            }
        }

        SendFeedbackC2SPacket sendFeedbackC2SPacket = new SendFeedbackC2SPacket(feedbackBox.method_44405(), logString);
        ConnectionHandler.getInstance().sendC2SPacket(sendFeedbackC2SPacket);
    }

    // Saves and loads the Screen in a resized state
    @Override
    public void method_25410(class_310 client, int width, int height) {
        String feedBack = feedbackBox.method_44405(); // Saves the Feedback given
        boolean sending = this.sending; // Saves the sending state
        boolean includeLog = this.includeLog;

        // This rebuilds all widgets, so their state has to be captured beforehand.
        method_25423(client, width, height); // Loads the Screen again

        feedbackBox.method_44400(feedBack); // Sets the Message back to before
        // The checkbox is always rebuilt checked, so one toggle restores an unchecked state. Its
        // callback then sets includeLog back to false.
        if(! includeLog) {
            checkboxWidget.method_25306();
        }
        this.onChange(); // Updates the send button again
        // This must come after onChange, because onChange resets sending to false.
        this.sending = sending; // Restores the sending state
    }

    // Resets sending and only enables the send button when there is some text
    private void onChange() {
        this.sending = false;

        // The button is enabled only if the text has at least one non-whitespace character, so "
        // " keeps it disabled.
        sendButton.field_22763 = !feedbackBox.method_44405().isEmpty() && !feedbackBox.method_44405().isBlank();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context); // Renders the background, darkens
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("Feedback!"), field_22789 / 2, 10, 0xFFFFFF);

        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("Share thoughts, report bugs or suggest ideas!"), field_22789 / 2, 30, 0xFFFFFF);
        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("It all helps to improve this mod!"), field_22789 / 2, 40, 0xFFFFFF);
        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("Thank you :D"), field_22789 / 2, 50, 0xFFFFFF);

        // Every frame while sending, this overrides the enabled state that onChange set.
        if(sending) {
            sendButton.field_22763 = false;
        }
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent); // Goes back to the previous Screen
    }
}
