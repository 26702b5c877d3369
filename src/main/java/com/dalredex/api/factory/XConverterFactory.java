package com.dalredex.api.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Turns JSON reply bodies into the declared response classes with Gson. Request bodies are built
 * by IClient already, so no request converter is offered. An empty body converts to null, which
 * callers treat as a failure.
 */
public class XConverterFactory extends Converter.Factory {
    private final Gson gson;

    private XConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static XConverterFactory create() {
        return new XConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseConverter<>(gson.getAdapter(TypeToken.get(type)));
    }

    private static final class ResponseConverter<T> implements Converter<ResponseBody, T> {
        private final TypeAdapter<T> adapter;

        ResponseConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                String json = value.string();
                if (json.trim().isEmpty()) {
                    return null;
                }
                return adapter.fromJson(json);
            } finally {
                value.close();
            }
        }
    }
}
