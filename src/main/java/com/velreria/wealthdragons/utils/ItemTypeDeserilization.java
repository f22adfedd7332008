/*
 * Gson deserializer that picks the concrete DashBoardItemOdering subclass from the object's
 * "layout" field and hands the full object to the context for parsing into that class.
 */
package com.velreria.wealthdragons.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardItemOderingArticle;
import com.velreria.wealthdragons.models.DashBoardItemOderingEvent;
import com.velreria.wealthdragons.models.DashBoardItemOderingMentors;
import com.velreria.wealthdragons.models.DashBoardItemOderingVideo;

import java.lang.reflect.Type;

public class ItemTypeDeserilization implements JsonDeserializer<DashBoardItemOdering> {
    @Override
    public DashBoardItemOdering deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement jsonType = jsonObject.get("layout");
        // Without a "layout" member the item deserializes to null rather than raising an
        // exception.
        if (jsonType != null) {
            String type = jsonType.getAsString();
            // Both "Course" and "Programme" map to DashBoardItemOderingArticle. Any other value
            // becomes DashBoardItemOderingEvent, and the match is case-sensitive, so "video" also
            // falls to the event type.
            switch (type) {
                case "Course":
                    return context.deserialize(jsonObject, DashBoardItemOderingArticle.class);
                case "Video":
                    return context.deserialize(jsonObject, DashBoardItemOderingVideo.class);

                case "Mentor":
                    return context.deserialize(jsonObject, DashBoardItemOderingMentors.class);
                case "Programme":
                    return context.deserialize(jsonObject, DashBoardItemOderingArticle.class);
                default:
                    return context.deserialize(jsonObject, DashBoardItemOderingEvent.class);
            }
        }
        return null;
    }
}
