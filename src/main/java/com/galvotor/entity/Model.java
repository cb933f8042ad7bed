package com.galvotor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the SDK's own ad server: the ads it gave for a request.
 */
public class Model {
    public final List<Data> items = new ArrayList<Data>();
}
