/*
 * Gson deserializer that reads a JSON value as a string and turns it into an ExerciseSection
 * through ExerciseSection.getSection, without using the target type or the context.
 */
package com.sylavel.newsmart.utils.gson.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sylavel.newsmart.data.models.exercise.misc.ExerciseSection;

import java.lang.reflect.Type;

public class ExerciseSectionDeserializer implements JsonDeserializer<ExerciseSection> {
    @Override
    public ExerciseSection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString throws for a JSON object, so the field must hold a primitive value such as a
        // string.
        return ExerciseSection.getSection(json.getAsString());
    }
}
